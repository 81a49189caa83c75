/*
 * Sustituto de la respuesta de Facebook: no lleva datos.
 */
package com.facebook;

public class Response {
}
