/*
 * Declares Constants as an empty class with no members or behaviour.
 */
package app.util2

class Constants
