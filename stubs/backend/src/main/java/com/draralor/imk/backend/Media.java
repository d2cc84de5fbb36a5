/*
 * Stand-in for the app's backend (see Backend): the media the real service streams and the images
 * its CDN serves, made here: audio for tracks, podcast episodes and radio streams (a short melody
 * per item, as 8-bit mono PCM at 8 kHz, in a WAV file or, for podcast feeds that accept only MP4
 * audio, in an MP4 container as 16-bit PCM), PLS playlists for the stations published that way, and PNG
 * pictures (covers, artists, radios, flags, icons).
 */
package com.draralor.imk.backend;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Media {

    static final int RATE = 8000;
    private static final double[] SCALE = {261.63, 293.66, 329.63, 392.00, 440.00, 523.25, 587.33, 659.25};

    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    /** PCM samples of a melody seeded by the key, seconds long. */
    static byte[] melody(String key, int seconds) {
        int n = Math.max(1, seconds) * RATE;
        byte[] pcm = new byte[n];
        long seed = key.hashCode() & 0xffffffffL;
        int noteLen = RATE * 2 / 5;
        double phase = 0;
        for (int i = 0; i < n; i++) {
            int note = i / noteLen;
            long h = (seed * 31 + note * 7919L) ^ (seed >>> 7);
            double f = SCALE[(int) ((h & 0x7fffffff) % SCALE.length)];
            int pos = i % noteLen;
            double env = Math.min(1.0, pos / 200.0) * Math.max(0.0, 1.0 - (double) pos / noteLen);
            phase += 2 * Math.PI * f / RATE;
            double v = Math.sin(phase) * 0.45 * env + Math.sin(phase / 2) * 0.1;
            pcm[i] = (byte) (128 + (int) Math.round(v * 127));
        }
        return pcm;
    }

    byte[] wav(String key, int seconds) {
        return cache.computeIfAbsent("wav:" + key + ":" + seconds, k -> wavOf(melody(key, seconds)));
    }

    byte[] mp4(String key, int seconds) {
        return cache.computeIfAbsent("mp4:" + key + ":" + seconds, k -> mp4Of(melody(key, seconds)));
    }

    static byte[] wavOf(byte[] pcm) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length);
        b.put(pcm);
        return b.array();
    }

    /* ---------- MP4 (ISO BMFF) with one raw PCM audio track ---------- */

    private static final class Box {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Box u32(long v) {
            out.write((int) (v >>> 24));
            out.write((int) (v >>> 16));
            out.write((int) (v >>> 8));
            out.write((int) v);
            return this;
        }

        Box u16(int v) {
            out.write(v >>> 8);
            out.write(v);
            return this;
        }

        Box u8(int v) {
            out.write(v);
            return this;
        }

        Box bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        Box zeros(int n) {
            return bytes(new byte[n]);
        }

        byte[] box(String type) {
            byte[] body = out.toByteArray();
            ByteBuffer b = ByteBuffer.allocate(8 + body.length);
            b.putInt(8 + body.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(body);
            return b.array();
        }

        /** A "full box": version 0 and no flags before the body. */
        byte[] full(String type) {
            byte[] body = out.toByteArray();
            ByteBuffer b = ByteBuffer.allocate(12 + body.length);
            b.putInt(12 + body.length).put(type.getBytes(StandardCharsets.US_ASCII)).putInt(0).put(body);
            return b.array();
        }
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            o.write(p, 0, p.length);
        }
        return o.toByteArray();
    }

    private static Box matrix(Box b) {
        return b.u32(0x00010000).u32(0).u32(0).u32(0).u32(0x00010000).u32(0).u32(0).u32(0).u32(0x40000000);
    }

    /**
     * An MP4 file ("M4A" brand) holding the PCM as a "sowt" sample entry (16-bit little-endian
     * signed, as QuickTime stores it), one chunk of two-byte samples.
     */
    static byte[] mp4Of(byte[] pcm8) {
        int samples = pcm8.length;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            int v = ((pcm8[i] & 0xff) - 128) << 8;
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        byte[] ftyp = new Box().bytes("M4A ".getBytes(StandardCharsets.US_ASCII)).u32(0)
                .bytes("M4A ".getBytes(StandardCharsets.US_ASCII)).bytes("isom".getBytes(StandardCharsets.US_ASCII))
                .bytes("mp42".getBytes(StandardCharsets.US_ASCII)).box("ftyp");
        byte[] mvhd = matrix(new Box().u32(0).u32(0).u32(RATE).u32(samples).u32(0x00010000).u16(0x0100).zeros(10))
                .zeros(24).u32(2).full("mvhd");
        byte[] tkhd = matrix(new Box().u32(0).u32(0).u32(1).u32(0).u32(samples).zeros(8).u16(0).u16(0).u16(0x0100).u16(0))
                .u32(0).u32(0).box("tkhd");
        // tkhd needs flags "enabled | in movie": rewrite as a full box with flags 3.
        tkhd = withFlags(tkhd, 3);
        byte[] mdhd = new Box().u32(0).u32(0).u32(RATE).u32(samples).u16(0x55c4).u16(0).full("mdhd");
        byte[] hdlr = new Box().u32(0).bytes("soun".getBytes(StandardCharsets.US_ASCII)).zeros(12)
                .bytes("SoundHandler\0".getBytes(StandardCharsets.US_ASCII)).full("hdlr");
        byte[] smhd = new Box().u16(0).u16(0).full("smhd");
        byte[] url = withFlags(new Box().box("url "), 1);
        byte[] dref = new Box().u32(1).bytes(url).full("dref");
        byte[] dinf = new Box().bytes(dref).box("dinf");
        byte[] entry = new Box().zeros(6).u16(1)          // reserved, data reference index
                .u16(0).u16(0).u32(0)                       // version, revision, vendor
                .u16(1).u16(16)                             // channels, bits per sample
                .u16(0).u16(0)                              // compression id, packet size
                .u32((long) RATE << 16)                     // sample rate 16.16
                .box("sowt");
        byte[] stsd = new Box().u32(1).bytes(entry).full("stsd");
        byte[] stts = new Box().u32(1).u32(samples).u32(1).full("stts");
        byte[] stsc = new Box().u32(1).u32(1).u32(samples).u32(1).full("stsc");
        byte[] stsz = new Box().u32(2).u32(samples).full("stsz");
        // The chunk offset is known once the sizes before mdat are: compute with a placeholder.
        byte[] stcoPlaceholder = new Box().u32(1).u32(0).full("stco");
        byte[] stbl = new Box().bytes(concat(stsd, stts, stsc, stsz, stcoPlaceholder)).box("stbl");
        byte[] minf = new Box().bytes(concat(smhd, dinf, stbl)).box("minf");
        byte[] mdia = new Box().bytes(concat(mdhd, hdlr, minf)).box("mdia");
        byte[] trak = new Box().bytes(concat(tkhd, mdia)).box("trak");
        byte[] moov = new Box().bytes(concat(mvhd, trak)).box("moov");
        long dataOffset = ftyp.length + moov.length + 8;
        byte[] stco = new Box().u32(1).u32(dataOffset).full("stco");
        stbl = new Box().bytes(concat(stsd, stts, stsc, stsz, stco)).box("stbl");
        minf = new Box().bytes(concat(smhd, dinf, stbl)).box("minf");
        mdia = new Box().bytes(concat(mdhd, hdlr, minf)).box("mdia");
        trak = new Box().bytes(concat(tkhd, mdia)).box("trak");
        moov = new Box().bytes(concat(mvhd, trak)).box("moov");
        byte[] mdat = new Box().bytes(pcm).box("mdat");
        return concat(ftyp, moov, mdat);
    }

    /** Turns a plain box into a full box (version 0) with the given flags. */
    private static byte[] withFlags(byte[] box, int flags) {
        ByteBuffer in = ByteBuffer.wrap(box);
        int size = in.getInt();
        byte[] type = new byte[4];
        in.get(type);
        byte[] body = new byte[size - 8];
        in.get(body);
        ByteBuffer out = ByteBuffer.allocate(size + 4);
        out.putInt(size + 4).put(type).putInt(flags & 0xffffff).put(body);
        return out.array();
    }

    /* ---------- PLS ---------- */

    static String pls(String title, String streamUrl) {
        return "[playlist]\nNumberOfEntries=1\nFile1=" + streamUrl + "\nTitle1=" + title + "\nLength1=-1\nVersion=2\n";
    }

    /* ---------- pictures ---------- */

    byte[] png(String kind, String id, String label) {
        return cache.computeIfAbsent("png:" + kind + ":" + id, k -> draw(kind + "/" + id, label));
    }

    private static byte[] draw(String key, String label) {
        if (key.startsWith("icon/")) {
            return encode(icon(key.substring("icon/".length())));
        }
        int size = 300;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float hue = (key.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.75f));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.getHSBColor((hue + 0.5f) % 1f, 0.45f, 0.9f));
        g.fillOval(size / 5, size / 5, size * 3 / 5, size * 3 / 5);
        if (label != null && !label.isEmpty()) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            String text = label.length() > 18 ? label.substring(0, 18) : label;
            int w = g.getFontMetrics().stringWidth(text);
            g.drawString(text, Math.max(8, (size - w) / 2), size - 24);
        }
        g.dispose();
        return encode(img);
    }

    /**
     * A menu icon, as the service's are: one white glyph on a clear ground (the app tints it), a
     * shape each: a house, a lens, a set with its aerial, a note, three dots.
     */
    private static BufferedImage icon(String name) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(10));
        switch (name) {
            case "home":
                g.fillPolygon(new int[]{48, 6, 90}, new int[]{6, 46, 46}, 3);
                g.fillRect(20, 46, 56, 42);
                break;
            case "search":
                g.drawOval(10, 10, 52, 52);
                g.drawLine(58, 58, 86, 86);
                break;
            case "radio":
                g.fillRoundRect(6, 36, 84, 52, 12, 12);
                g.drawLine(24, 34, 72, 8);
                break;
            case "my_music":
                g.fillOval(10, 62, 34, 26);
                g.fillRect(34, 8, 10, 68);
                g.fillRect(34, 8, 44, 14);
                break;
            default:
                for (int i = 0; i < 3; i++) {
                    g.fillOval(6 + i * 32, 38, 20, 20);
                }
        }
        g.dispose();
        return img;
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
