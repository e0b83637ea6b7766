package com.dalleria.oms.validator;

/** The app's PIN validator hook, kept by OMSPinManager.SetValidator. */
public interface IOnePassPinValidator {
}
