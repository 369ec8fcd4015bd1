/*
 * Root type that ConfigRepository dispatches on; only ConfigRequest is handled.
 */
package com.quavebex.dominos.io.repositories.config

sealed class ConfigArgs
