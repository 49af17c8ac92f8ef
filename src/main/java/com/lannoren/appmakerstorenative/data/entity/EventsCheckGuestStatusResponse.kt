/*
 * Declares this response class with one empty nested list class only.
 */
package com.lannoren.appmakerstorenative.data.entity

class EventsCheckGuestStatusResponse {
    class EventsCheckGuestStatusResponseList
}
