/*
 * Declares CalendarDataModel, holding two empty nested classes and nothing more.
 */
package com.lannoren.appmakerstorenative.data.entity

class CalendarDataModel {
    class CalendarDataList
    class CalendarData
}
