/*
 * Declares an empty public class whose only member is the implicit no-argument constructor.
 */
package com.obtevia.lawyer.im.model;

public class ServiceRecommendBeanHelper {
}
