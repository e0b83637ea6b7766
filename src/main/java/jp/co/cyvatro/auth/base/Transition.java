/*
 * Three screen-transition kinds, each exposing through RawValueProvider a raw string equal to its
 * own constant name, so the raw value matches name().
 */
package jp.co.cyvatro.auth.base;

import org.jetbrains.annotations.NotNull;

import app.core.RawValueProvider;

public enum Transition implements RawValueProvider {
    HORIZONTAL("HORIZONTAL"),
    VERTICAL("VERTICAL"),
    NO_ANIM("NO_ANIM");

    @NotNull
    private final String rawValue;

    private Transition(String str) {
        this.rawValue = str;
    }

    @Override // app.core.RawValueProvider
    @NotNull
    public String getRawValue() {
        return this.rawValue;
    }
}
