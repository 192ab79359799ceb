/*
 * Stand-in for the androidjhlabs port's ChannelMixFilter (not served by any registry): the served
 * com.jhlabs:filters does the work on the JVM.
 */
package com.jabistudio.androidjhlabs.filter;

public class ChannelMixFilter extends com.jhlabs.image.ChannelMixFilter {
}
