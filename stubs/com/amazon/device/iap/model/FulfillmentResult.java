// Stand-in for the Amazon in-app purchasing SDK's FulfillmentResult (com.amazon.device.iap.model),
// which is not served by Maven Central.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
