package com.elvenor.advlib.__remote__.core;

/** The SDK's client utilities; its class serves as a report tag. */
public class ICliUtils {
}
