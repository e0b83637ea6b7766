/*
 * Holds three mutable short values, with getters, setters and a toString that places each value
 * between fixed text pieces.
 */
package com.dalleria.oms.auth.message;

import com.dalleria.oms.asm.utility.RandomKeyGenerator;

public class ShortTriple {
    private short first;
    private short second;
    private short third;

    /**
     * All three values keep the short default of 0.
     */
    public ShortTriple() {
    }

    /**
     * Stores the values in the given order and checks no range or relation between them.
     */
    public ShortTriple(short first, short second, short third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public short getFirst() {
        return first;
    }

    public void setFirst(short first) {
        this.first = first;
    }

    public short getSecond() {
        return second;
    }

    public void setThird(short third) {
        this.third = third;
    }

    public short getThird() {
        return third;
    }

    public void setSecond(short second) {
        this.second = second;
    }

    /**
     * Fixed text pieces come before, between and after the values, which appear in first, second,
     * third order.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(RandomKeyGenerator.unscramble(""))
                .append(this.first)
                .append(RandomKeyGenerator.unscramble(""))
                .append(this.second)
                .append(RandomKeyGenerator.unscramble(""))
                .append(this.third)
                .append(RandomKeyGenerator.unscramble(""))
                .toString();
    }
}
