/*
 * Serializable type with no fields, so its instances carry no data; no serialVersionUID is
 * declared, so the JVM computes one.
 */
package com.hs.course.details;

import java.io.Serializable;

public class CourseChatModel implements Serializable{
}
