/*
 * Declares SearchItem with one empty nested class, SearchItemsList, only.
 */
package com.lannoren.appmakerstorenative.data.entity

class SearchItem {
    class SearchItemsList
}
