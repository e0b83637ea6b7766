package com.dalleria.oms.validator;

/** A PIN rule the app may hand to OMSPinManager.SetValidator for the PIN screen. */
public interface IOnePassPinValidator {
}
