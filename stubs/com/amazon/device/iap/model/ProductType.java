// Stand-in for the Amazon in-app purchasing SDK's ProductType (com.amazon.device.iap.model), which
// is not served by Maven Central.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
}
