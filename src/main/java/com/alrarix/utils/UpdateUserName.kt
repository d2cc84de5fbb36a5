/*
 * Declares only an empty UpdateUserName class with no members or behavior.
 */
package com.alrarix.utils

class UpdateUserName
