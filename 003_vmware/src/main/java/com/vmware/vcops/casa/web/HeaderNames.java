/*
 * Names the Accept-Language HTTP request header as a shared constant.
 */
package com.vmware.vcops.casa.web;

public interface HeaderNames
{
    String ACCEPT_LANGUAGE = "Accept-Language";
}
