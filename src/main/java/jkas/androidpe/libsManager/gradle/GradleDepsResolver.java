/*
 * Declares a public class in the gradle package with no members.
 */
package jkas.androidpe.libsManager.gradle;

public class GradleDepsResolver{
}
