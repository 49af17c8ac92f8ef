/*
 * Declares Participation with one empty nested class, ParticipationsList, only.
 */
package com.lannoren.appmakerstorenative.data.entity.program

class Participation {
    class ParticipationsList
}
