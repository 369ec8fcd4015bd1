/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package helpers

class AddressHelper
