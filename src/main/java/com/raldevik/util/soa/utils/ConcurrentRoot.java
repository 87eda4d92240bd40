package com.raldevik.util.soa.utils;

/**
 * Marks a data class type whose instances are roots for concurrent access (cachable by default).
 */
public interface ConcurrentRoot
{
}
