/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.torlalix.model.surveyQuestion;

public class SurveyQuestion_ {
}
