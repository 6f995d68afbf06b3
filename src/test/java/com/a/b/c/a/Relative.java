package com.a.b.c.a;

/** A proxy listener named ".Relative" in PluginTest's meta-data. */
public class Relative extends com.eltator.gamesdk.PluginTest.Recorder {
}
