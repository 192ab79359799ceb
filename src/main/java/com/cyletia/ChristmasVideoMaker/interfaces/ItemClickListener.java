package com.cyletia.ChristmasVideoMaker.interfaces;

/**
 * Listener type the colour adapters keep; the adapters report clicks through
 * ColorAdapterInterface3 and ColorAdapterInterface4 instead.
 */
public interface ItemClickListener {
}
