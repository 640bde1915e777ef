package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in backend: the open part (/api/pub/) that needs no session — the captcha, the SMS gateway,
 * password reset and uploads — and the attachments uploads are served back from.
 */
class PubRoutes {

    /** Which of the seven segments (a to g, clockwise from the top, g in the middle) each digit lights. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
    private static final Random RANDOM = new Random();

    static void register(final StandInServer server) {
        server.openRoute("GET", "/api/pub/captcha.jpg", request -> {
            String code = digits(4);
            server.captchas.put(request.require("rand"), code);
            System.out.println("[stand-in] captcha " + request.param("rand") + ": " + code);
            return new StandInServer.Raw("image/jpeg", captcha(code));
        });
        server.openRoute("POST", "/api/pub/sendSmsCodeByCaptcha/([^/]+)", request -> {
            String rand = request.param("rand");
            if (rand != null && !request.require("captcha").equalsIgnoreCase(server.captchas.get(rand))) {
                throw new StandInServer.Refusal("图片验证码错误");
            }
            String phone = request.pathParams[0];
            String code = digits(6);
            server.smsCodes.put(phone, code);
            System.out.println("[stand-in] SMS to " + phone + ": " + code);
            return null;
        });
        server.openRoute("POST", "/api/pub/resetPassword", request -> {
            String phone = request.require("phone");
            String code = server.smsCodes.get(phone);
            if (code == null || !code.equals(request.require("verifyCode"))) {
                throw new StandInServer.Refusal("短信验证码错误");
            }
            com.google.gson.JsonObject driver = server.find("drivers", "phone", phone);
            if (driver == null) {
                throw new StandInServer.Refusal("该手机号未注册");
            }
            driver.addProperty("password", request.require("newPassword"));
            server.smsCodes.remove(phone);
            return null;
        });
        server.openRoute("POST", "/api/pub/uploadImage", request -> {
            if (request.file == null || request.file.length == 0) {
                throw new StandInServer.Refusal("没有收到文件");
            }
            long id = server.newId();
            server.attachments.put(id, request.file);
            return Collections.singletonMap("id", id);
        });
        server.route("GET", "/api/mobile/attachment/(\\d+)", request -> {
            byte[] bytes = server.attachments.get(request.pathId(0));
            if (bytes == null) {
                throw new StandInServer.Refusal("附件不存在");
            }
            return new StandInServer.Raw("image/jpeg", bytes);
        });
    }

    private static String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** The code drawn as seven-segment digits, so no font is needed. */
    private static byte[] captcha(String code) throws Exception {
        BufferedImage image = new BufferedImage(20 * code.length() + 10, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x33, 0x33, 0x99));
        for (int i = 0; i < code.length(); i++) {
            int x = 8 + 20 * i;
            String lit = SEGMENTS[code.charAt(i) - '0'];
            if (lit.contains("a")) g.fillRect(x, 5, 12, 3);
            if (lit.contains("b")) g.fillRect(x + 10, 5, 3, 15);
            if (lit.contains("c")) g.fillRect(x + 10, 19, 3, 15);
            if (lit.contains("d")) g.fillRect(x, 32, 12, 3);
            if (lit.contains("e")) g.fillRect(x, 19, 3, 15);
            if (lit.contains("f")) g.fillRect(x, 5, 3, 15);
            if (lit.contains("g")) g.fillRect(x, 18, 12, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
