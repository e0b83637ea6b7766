package com.dalleria.oms.asm.command;

/** Authenticate result: assertionScheme and the base64url signed assertion. */
public class AuthenticateOut extends AssertionOut {
}
