/*
 * Declares an empty class with no properties, no methods and only the default constructor.
 */
package co.valmera.app.data.model.tests.subjectiveTest

class SubmitTestResponseModel
