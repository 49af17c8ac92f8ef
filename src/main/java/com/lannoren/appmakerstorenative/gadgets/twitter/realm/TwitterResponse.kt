/*
 * Declares an empty class holding one empty nested TwitterResponseList class.
 */
package com.lannoren.appmakerstorenative.gadgets.twitter.realm

class TwitterResponse {
    class TwitterResponseList
}
