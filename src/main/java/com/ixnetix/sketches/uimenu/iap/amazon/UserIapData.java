package com.ixnetix.sketches.uimenu.iap.amazon;

/**
 * The Amazon user and marketplace that the store answered for.
 */
public class UserIapData {

    private final String amazonUserId;
    private final String amazonMarketplace;

    public UserIapData(final String amazonUserId, final String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }
}
