/*
 * Provides Content-Type values for JSON and plain text in UTF-8.
 */
package com.vmware.vcops.casa.web;

public interface HeaderValues
{
    String JSON_WITH_UTF8 = "application/json; charset=utf-8";
    String TEXT_WITH_UTF8 = "text/plain; charset=utf-8";
}
