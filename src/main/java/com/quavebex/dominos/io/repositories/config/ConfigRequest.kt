package com.quavebex.dominos.io.repositories.config

/** Loads the remote configuration (api/v2/config). */
class ConfigRequest : ConfigUtil()
