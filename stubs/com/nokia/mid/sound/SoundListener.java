// Stand-in for the phone's Nokia sound API (com.nokia.mid.sound), written for MicroEmulator.
package com.nokia.mid.sound;

public interface SoundListener
{
    void soundStateChanged(Sound sound, int event);
}
