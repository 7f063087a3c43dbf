package com.letv.sarrsdesktop.blockcanaryex.jrt.internal;

/** Exception thrown when serialization fails for some reason. */
public class SerializeException extends Exception {}
