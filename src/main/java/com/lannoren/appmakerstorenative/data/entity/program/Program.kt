/*
 * Declares Program with one empty nested class, ProgramsList, and nothing else.
 */
package com.lannoren.appmakerstorenative.data.entity.program

class Program {
    class ProgramsList
}
