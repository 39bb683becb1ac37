// Stand-in for the phone's Nokia sound API (com.nokia.mid.sound), written for MicroEmulator.
// There is no sound device here: a tune plays in silence, for as long as its notes last.
package com.nokia.mid.sound;

public class Sound
{
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    // beats per minute of the ringing tone's 5-bit tempo codes
    private static final int[] TEMPOS =
    {
        25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90, 100, 112, 125, 140, 160, 180, 200, 225, 250, 285, 320, 355,
        400, 450, 500, 565, 635, 715, 800, 900
    };
    // note length factors of the duration specifiers: none, dotted, double dotted, triplet
    private static final int[] NUMERATORS =
    {
        1, 3, 7, 2
    };
    private static final int[] DENOMINATORS =
    {
        1, 2, 4, 3
    };
    private long length; // milliseconds of one play
    private int bit; // read position in the tune's data
    private int plays; // counts play() and release(): a tune that ends tells only of the latest play
    private SoundListener listener;

    public Sound(byte[] data, int type)
    {
        init(data, type);
    }

    /** Reads a ringing tone (type 1, Smart Messaging): its notes' lengths at their tempo. */
    public void init(byte[] data, int type)
    {
        bit = 8 + 8 + 7; // command count, tone programming, sound command
        if (read(data, 3) == 1)
        {
            int titleLength = read(data, 4);
            bit += 8 * titleLength; // a basic song's title
        }
        int bpm = 63;
        length = 0;
        for (int patterns = read(data, 8); patterns > 0; patterns--)
        {
            bit += 3 + 2; // pattern header, pattern id
            int loops = read(data, 4) + 1;
            long patternLength = 0;
            for (int instructions = read(data, 8); instructions > 0; instructions--)
            {
                switch (read(data, 3))
                {
                    case 1: // note: value, duration, duration specifier
                    {
                        bit += 4;
                        int duration = read(data, 3);
                        int specifier = read(data, 2);
                        patternLength += 240000 * NUMERATORS[specifier] / (DENOMINATORS[specifier] * bpm << duration);
                        break;
                    }
                    case 4: // tempo
                    {
                        bpm = TEMPOS[read(data, 5)];
                        break;
                    }
                    case 5: // volume
                    {
                        bit += 4;
                        break;
                    }
                    default: // scale, style
                    {
                        bit += 2;
                    }
                }
            }
            length += patternLength * loops;
        }
    }

    private int read(byte[] data, int bits)
    {
        int value = 0;
        for (; bits > 0; bits--, bit++)
        {
            value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
        }
        return value;
    }

    public void setSoundListener(SoundListener soundListener)
    {
        listener = soundListener;
    }

    public synchronized void play(final int loops)
    {
        final int play = ++plays;
        new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(length * loops);
                } catch (InterruptedException e)
                {
                }
                synchronized (Sound.this)
                {
                    if (play != plays || listener == null)
                    {
                        return;
                    }
                }
                listener.soundStateChanged(Sound.this, SOUND_STOPPED);
            }
        }.start();
    }

    public synchronized void release()
    {
        plays++;
    }
}
