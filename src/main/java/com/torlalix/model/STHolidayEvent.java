/*
 * Declares an empty type with no fields, methods or behaviour.
 */
package com.torlalix.model;

public class STHolidayEvent {
}
