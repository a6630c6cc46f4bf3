/*
 * Declares an empty public class whose only member is the implicit no-argument constructor.
 */
package com.ls365.lvtu.bean;

public class EvaluteHelper {
}
