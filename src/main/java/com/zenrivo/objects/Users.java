/*
 * An empty class with no fields, methods or persistence annotations.
 */
package com.zenrivo.objects;

public class Users {
}
