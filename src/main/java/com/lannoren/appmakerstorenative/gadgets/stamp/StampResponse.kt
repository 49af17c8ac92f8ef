/*
 * Declares StampCreate as an empty class nested in an empty StampResponse.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp

class StampResponse {
    class StampCreate
}
