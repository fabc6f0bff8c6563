package com.dalviria.iqqijni.persian.EZLink;

/**
 * EZLink connection of the input method. IMEService only keeps a field of this type and never
 * uses it, so it has no members.
 */
public class EZLinkService {
}
