/*
 * Declares an empty class; AppModules registers one shared instance as a singleton.
 */
package configuration

class ConfigManager
