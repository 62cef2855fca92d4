/*
 * The type of h's two unused fields.
 */
package com.baidu.trace.c;

final class a$1 {
}
