/*
 * Declares DeliveryLocation with one empty nested class, DeliveryLocationList, only.
 */
package com.lannoren.appmakerstorenative.data.entity

class DeliveryLocation {
    class DeliveryLocationList
}
