/*
 * Stand-in for the scanner side of the stand-in device, on 127.0.0.1 only, for the native scanner
 * stand-in (stubs/native/ScannerLib.c). A plain line protocol over TCP:
 *   "CAPS\n"                        -> "CAPS <maxWidth> <maxHeight> <sources mask> <needs user 0|1>\n"
 *   "SCAN <width> <height> <color>\n" -> "OK <pages>\n", then per page "PAGE <w> <h> <length>\n" and a
 *                                      JPEG of that many bytes; or "ERR <reason>\n" when config fail is set.
 * Each page is drawn here (a frame and bands, page number in the band count); size is the asked size
 * scaled to at most 850 pixels wide. Config keys: pages (pages per scan, default 1), fail.
 */
package standin.printer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class DeviceScanner extends SocketStandIn {
    public DeviceScanner(Properties config) {
        super(config);
    }

    @Override
    protected void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        OutputStream out = socket.getOutputStream();
        String line = in.readLine();
        if (line == null) {
            return;
        }
        String[] words = line.trim().split(" ");
        String fail = config.getProperty("fail", "").trim();
        if ("CAPS".equals(words[0])) {
            out.write("CAPS 2550 3508 3 0\n".getBytes(StandardCharsets.US_ASCII));
        } else if ("SCAN".equals(words[0]) && words.length >= 4) {
            if (!fail.isEmpty()) {
                out.write(("ERR " + fail + "\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            int pages = Integer.parseInt(config.getProperty("pages", "1").trim());
            int width = Math.max(8, Integer.parseInt(words[1]));
            int height = Math.max(8, Integer.parseInt(words[2]));
            if (width > 850) {
                height = (int) ((long) height * 850 / width);
                width = 850;
            }
            boolean color = !"0".equals(words[3]);
            out.write(("OK " + pages + "\n").getBytes(StandardCharsets.US_ASCII));
            for (int page = 1; page <= pages; page++) {
                byte[] jpeg = drawPage(width, Math.max(8, height), color, page);
                out.write(("PAGE " + width + " " + Math.max(8, height) + " " + jpeg.length + "\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
            }
        } else {
            out.write("ERR bad-request\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.flush();
    }

    private static byte[] drawPage(int width, int height, boolean color, int page) throws IOException {
        BufferedImage image = new BufferedImage(width, height, color ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color ? Color.BLUE : Color.DARK_GRAY);
        g.drawRect(width / 20, height / 20, width - width / 10, height - height / 10);
        for (int band = 0; band < page; band++) {
            g.fillRect(width / 10, height / 10 + band * height / 20, width - width / 5, height / 40 + 1);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }
}
