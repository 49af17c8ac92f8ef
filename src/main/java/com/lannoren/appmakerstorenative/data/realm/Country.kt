/*
 * Declares Country with one empty nested class, CountryList, and nothing else.
 */
package com.lannoren.appmakerstorenative.data.realm

class Country {
    class CountryList
}
