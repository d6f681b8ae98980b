/*
 * Stand-in for the PC side of DashMeter: the "DashMeterCom" companion program, which reads the
 * racing game on the PC and sends its telemetry to the phone over UDP, and for the game's own
 * UDP stream on port 5606. It packs the values you give into the packet layouts the app reads
 * (RenderThread.receiveTelemetry / ReceiverThread.receivePacket for the companion,
 * renderUI.receivePacket / renderUI_gpu.receivePacket for the game), little-endian as on every
 * Android device, and sends them to a host and port at a steady rate. Nothing is read back.
 *
 * Run (Java 11+, no build step):
 *   java stubs/companion/Companion.java --host 127.0.0.1 --port 2302 speed=120 rpm=6500 gear=3
 *   java stubs/companion/Companion.java --csv laps.csv            (one sample per row, repeated)
 *   java stubs/companion/Companion.java --link                    (9999 link test, once)
 *   java stubs/companion/Companion.java --outdated speed=80       (804 header; 712 with --header 713)
 *   java stubs/companion/Companion.java --game speed=120 rpm=6500 (1367-byte packet, port 5606)
 * Options: --host H (127.0.0.1)  --port P (2302, or 5606 with --game)  --rate HZ (50)
 *          --count N (packets to send; default 1 for --link, else until stopped)
 *          --header 805|713|804|712|9999 (805 = current companion, 713 = its older 71x layout)
 * Values (key=value; lists of four as a,b,c,d or a:b:c:d; one value fills all four):
 *   speed km/h, rpm, maxrpm, gear (-1 R, 0 N, 1..), throttle/brake %, lap, laps, position, cars,
 *   status (2 live, 0 ready; default 2), lapfrac 0..1, sector 1..3, laptime/lastlap/bestlap s,
 *   sectors/bestsectors s, ahead/behind s (game), fuel litres, fuelcap litres (game), water,
 *   oil, tracktemp, airtemp C, rain %, steer, latg/vertg/longg G, flag, tyretemp C,
 *   tyrepress psi, tyrewear %, braketemp C, camber, tracklen m (game), id, modebits (game header).
 *   Any other field: @OFFSET<type>=value with type f (float), i (int32), s (int16), b (byte),
 *   e.g. @72b=1 or @536f=0.4.
 * CSV: first line names the keys; each later line is one sample (lists as a:b:c:d).
 */
package companion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Companion {

    public static final int COMPANION_PORT = 2302;
    public static final int GAME_PORT = 5606;

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", csv = null;
        int port = -1, header = 805;
        double rate = 50;
        long count = -1;
        boolean game = false, outdated = false;
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host": host = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--rate": rate = Double.parseDouble(args[++i]); break;
                case "--count": count = Long.parseLong(args[++i]); break;
                case "--csv": csv = args[++i]; break;
                case "--header": header = Integer.parseInt(args[++i]); break;
                case "--game": game = true; break;
                case "--link": header = 9999; break;
                case "--outdated": outdated = true; break;
                case "-h": case "--help":
                    System.out.println("See the comment at the top of stubs/companion/Companion.java");
                    return;
                default: pairs.add(args[i]);
            }
        }
        if (outdated) header = (header == 713) ? 712 : 804;
        if (port < 0) port = game ? GAME_PORT : COMPANION_PORT;
        if (count < 0 && header == 9999 && !game) count = 1;

        List<Map<String, float[]>> samples = new ArrayList<>();
        if (csv != null) samples.addAll(readCsv(csv, pairs));
        else samples.add(values(pairs.toArray(new String[0])));

        long periodNs = (long) (1e9 / rate);
        long next = System.nanoTime();
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress address = InetAddress.getByName(host);
            for (long n = 0; count < 0 || n < count; n++) {
                Map<String, float[]> v = samples.get((int) (n % samples.size()));
                byte[] data = game ? gamePacket(v) : (header == 9999 ? linkTest() : companionPacket(header, v));
                socket.send(new DatagramPacket(data, data.length, address, port));
                if (n == 0) System.out.println("sending " + data.length + "-byte packets to " + host + ":" + port
                        + (game ? " (game)" : " (header " + header + ")") + " at " + rate + " Hz");
                next += periodNs;
                long wait = next - System.nanoTime();
                if (wait > 0) Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            }
        }
    }

    /** Parses key=value arguments; a value may be a list (a,b,c,d or a:b:c:d). */
    public static Map<String, float[]> values(String... pairs) {
        Map<String, float[]> v = new LinkedHashMap<>();
        for (String p : pairs) {
            int eq = p.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + p);
            String[] parts = p.substring(eq + 1).split("[,;:]");
            float[] f = new float[parts.length];
            for (int i = 0; i < parts.length; i++) f[i] = Float.parseFloat(parts[i].trim());
            v.put(p.substring(0, eq).trim().toLowerCase(), f);
        }
        return v;
    }

    static List<Map<String, float[]>> readCsv(String file, List<String> fixed) throws Exception {
        List<Map<String, float[]>> rows = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String[] keys = r.readLine().split(",");
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                String[] cells = line.split(",");
                List<String> pairs = new ArrayList<>(fixed);
                for (int i = 0; i < keys.length && i < cells.length; i++) pairs.add(keys[i].trim() + "=" + cells[i].trim());
                rows.add(values(pairs.toArray(new String[0])));
            }
        }
        return rows;
    }

    /** The 9999 link test: the app answers with "DashMeterCom communication OK". */
    public static byte[] linkTest() {
        return buffer(4).putFloat(0, 9999f).array();
    }

    /**
     * A companion packet: 580 bytes for the 80x layout (805, or 804 = outdated), 536 bytes for
     * the 71x layout (713, or 712 = outdated), read at fixed offsets.
     */
    public static byte[] companionPacket(int header, Map<String, float[]> v) {
        ByteBuffer b = buffer(header == 805 || header == 804 ? 580 : 536);
        b.putFloat(0, header);
        b.putFloat(8, get(v, "lapfrac", 0f));
        b.putInt(24, (int) get(v, "lap", 0f));
        b.putInt(28, (int) get(v, "laps", 0f));
        b.putFloat(32, get(v, "laptime", 0f));
        b.putInt(36, (int) get(v, "position", 0f));
        b.putInt(40, (int) get(v, "sector", 0f));
        b.putFloat(56, get(v, "speed", 0f));
        b.putFloat(60, get(v, "latg", 0f) * 9.81f);
        b.putFloat(64, get(v, "vertg", 0f) * 9.81f);
        b.putFloat(68, -get(v, "longg", 0f) * 9.81f);
        b.putFloat(112, get(v, "tracktemp", 0f));
        b.putFloat(116, get(v, "airtemp", 0f));
        b.putFloat(120, get(v, "rain", 0f) / 100f);
        b.putInt(140, (int) get(v, "gear", 0f));
        b.putFloat(144, get(v, "rpm", 0f));
        b.putFloat(148, get(v, "water", 0f));
        b.putFloat(156, get(v, "oil", 0f));
        b.putFloat(176, get(v, "steer", 0f));
        b.putFloat(168, get(v, "throttle", 0f) / 100f);
        b.putFloat(172, get(v, "brake", 0f) / 100f);
        b.putInt(180, (int) get(v, "cars", 0f));
        b.putInt(188, (int) get(v, "status", 2f));
        for (int i = 0; i < 4; i++) {
            b.putFloat(228 + 4 * i, at(v, "braketemp", i));
            b.putFloat(308 + 4 * i, at(v, "camber", i));
            b.putFloat(372 + 4 * i, at(v, "tyrepress", i));
            b.putFloat(388 + 4 * i, at(v, "tyretemp", i));
            b.putFloat(404 + 4 * i, at(v, "tyrewear", i));
            b.putFloat(440 + 4 * i, at(v, "sectors", i));
            b.putFloat(460 + 4 * i, at(v, "bestsectors", i));
        }
        b.putFloat(260, get(v, "fuel", 0f));
        b.putFloat(272, get(v, "maxrpm", 0f));
        b.putFloat(480, get(v, "bestlap", 0f));
        b.putFloat(484, get(v, "lastlap", 0f));
        b.putInt(516, (int) get(v, "flag", 0f));
        return raw(b, v);
    }

    /** The game's 1367-byte packet for port 5606 (the viewed car is entry 0 of the table at 464). */
    public static byte[] gamePacket(Map<String, float[]> v) {
        ByteBuffer b = buffer(1367);
        b.putShort(0, (short) get(v, "id", 1122f));
        b.put(2, (byte) get(v, "modebits", 0f));
        b.put(3, (byte) ((int) get(v, "status", 2f) & 15));
        b.put(5, (byte) get(v, "cars", 0f));
        b.put(6, (byte) Math.round(get(v, "throttle", 0f) * 2.55f));
        b.put(7, (byte) Math.round(get(v, "brake", 0f) * 2.55f));
        b.put(11, (byte) get(v, "laps", 0f));
        b.putFloat(12, get(v, "bestlap", 0f));
        b.putFloat(16, get(v, "lastlap", 0f));
        b.putFloat(20, get(v, "laptime", 0f));
        b.putFloat(24, get(v, "ahead", 0f));
        b.putFloat(28, get(v, "behind", 0f));
        for (int i = 0; i < 3; i++) {
            b.putFloat(48 + 4 * i, at(v, "sectors", i));
            b.putFloat(60 + 4 * i, at(v, "bestsectors", i));
        }
        b.put(98, (byte) ((int) get(v, "flag", 0f) & 15));
        b.putShort(100, (short) get(v, "oil", 0f));
        b.putShort(104, (short) get(v, "water", 0f));
        float capacity = get(v, "fuelcap", 100f);
        b.put(111, (byte) capacity);
        b.putFloat(116, capacity > 0 ? get(v, "fuel", 0f) / capacity : 0);
        b.putFloat(120, get(v, "speed", 0f) / 3.6f);
        b.putShort(124, (short) get(v, "rpm", 0f));
        b.putShort(126, (short) get(v, "maxrpm", 0f));
        b.put(128, (byte) ((int) get(v, "gear", 0f) & 15));
        b.putFloat(184, get(v, "latg", 0f) * 9.81f);
        b.putFloat(188, get(v, "vertg", 0f) * 9.81f);
        b.putFloat(192, -get(v, "longg", 0f) * 9.81f);
        for (int i = 0; i < 4; i++) {
            b.put(276 + i, (byte) at(v, "tyretemp", i));
            b.put(316 + i, (byte) (100 - at(v, "tyrewear", i)));
            b.putShort(328 + 2 * i, (short) at(v, "braketemp", i));
        }
        b.put(458, (byte) get(v, "tracktemp", 0f));
        b.put(459, (byte) get(v, "airtemp", 0f));
        b.put(460, (byte) (get(v, "rain", 0f) / 100f));
        float length = get(v, "tracklen", 5000f);
        b.putShort(464 + 6, (short) (get(v, "lapfrac", 0f) * length));
        b.put(464 + 8, (byte) get(v, "position", 0f));
        b.put(464 + 10, (byte) get(v, "lap", 0f));
        b.putShort(464 + 11, (short) get(v, "sector", 0f));
        b.putFloat(1360, length);
        return raw(b, v);
    }

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Value i of a key; a single value stands for all four. */
    static float get(Map<String, float[]> v, String key, float fallback) {
        float[] f = v.get(key);
        return f == null ? fallback : f[0];
    }

    static float at(Map<String, float[]> v, String key, int index) {
        float[] f = v.get(key);
        return f == null ? 0 : f[Math.min(index, f.length - 1)];
    }

    /** Applies @OFFSET<type>=value overrides. */
    static byte[] raw(ByteBuffer b, Map<String, float[]> v) {
        for (Map.Entry<String, float[]> e : v.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("@")) continue;
            int off = Integer.parseInt(k.substring(1, k.length() - 1));
            float x = e.getValue()[0];
            switch (k.charAt(k.length() - 1)) {
                case 'f': b.putFloat(off, x); break;
                case 'i': b.putInt(off, (int) x); break;
                case 's': b.putShort(off, (short) x); break;
                case 'b': b.put(off, (byte) x); break;
                default: throw new IllegalArgumentException("type must be f, i, s or b: " + k);
            }
        }
        return b.array();
    }
}
