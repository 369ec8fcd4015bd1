/*
 * The only ConfigArgs subtype, a request with no parameters.
 */
package com.quavebex.dominos.io.repositories.config

class ConfigRequest : ConfigArgs()
