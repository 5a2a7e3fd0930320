package com.amazon.device.ads;

/** Stand-in for the Amazon ads SDK's AdProperties: a parameter type only; never handed out, as an ad never loads. */
public class AdProperties {
}
