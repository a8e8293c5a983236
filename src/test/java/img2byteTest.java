import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs img2byte as its users do, in a child JVM for each call, because main ends in System.exit and
 * the image size is kept in static fields. Needs a display, e.g. under xvfb-run.
 */
public class img2byteTest {

// the pixel rows of the test image, 0 for the top-left colour and 1 for the other
static final String[] ROWS = {"0100110000001111", "1111000010101010", "0000000011111111"};

@Rule
public TemporaryFolder folder = new TemporaryFolder();


// write a two colour png made from ROWS and return its path
String makeImage() throws Exception {
BufferedImage img = new BufferedImage(16, ROWS.length, BufferedImage.TYPE_INT_RGB);
for (int y=0; y<ROWS.length; y++){
for (int x=0; x<16; x++){
// Row 0 starts with '0', so white is the top-left colour and blue the other.
img.setRGB(x, y, ROWS[y].charAt(x) == '0' ? 0xFFFFFF : 0x0000FF);
}
}
File file = new File(folder.getRoot(), "in.png");
ImageIO.write(img, "png", file);
return file.getPath();
}


// the data file that ROWS should give, bits flipped when inverse is set
static byte[] expected(boolean inverse) {
StringBuilder text = new StringBuilder();
for (String row : ROWS){
if (inverse){
// The swap goes through 'x' so the zeros just turned to ones are not turned back; "0100" becomes
// "1011".
row = row.replace('0', 'x').replace('1', '0').replace('x', '1');
}
// Each row splits into two 8-bit groups with CRLF endings, e.g. "0100110000001111" gives "
// .byte %01001100,%00001111".
text.append("    .byte %" + row.substring(0, 8) + ",%" + row.substring(8) + "\r\n");
}
return text.toString().getBytes();
}


// run the program with the given arguments and return what it printed
static String run(String... args) throws Exception {
String[] cmd = new String[args.length + 4];
cmd[0] = System.getProperty("java.home") + "/bin/java";
cmd[1] = "-cp";
// This path is relative, so the tests must run from the project root after the classes are
// compiled.
cmd[2] = "target/classes";
cmd[3] = "img2byte";
System.arraycopy(args, 0, cmd, 4, args.length);
// Stderr is merged in, so the usage text and error messages are checked whichever stream they go
// to.
Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
// Read all output before waiting, so the child never stalls on a full pipe buffer while this
// thread waits for it to exit.
String output = new String(p.getInputStream().readAllBytes());
p.waitFor();
return output;
}


@Test
public void convertsImage() throws Exception {
String image = makeImage();
File out = new File(folder.getRoot(), "out.txt");
String output = run(image, out.getPath());
assertTrue(output, output.contains("IMG2BYTE :"));
assertTrue(output, output.contains("    .byte %01001100,%00001111"));
assertArrayEquals(expected(false), Files.readAllBytes(out.toPath()));

// a second run replaces the data file rather than adding to it
run(image, out.getPath());
assertArrayEquals(expected(false), Files.readAllBytes(out.toPath()));
}


@Test
public void invertsImage() throws Exception {
File out = new File(folder.getRoot(), "out.txt");
String output = run(makeImage(), out.getPath(), "/i");
assertTrue(output, output.contains("img2byte is running in inverse mode"));
assertArrayEquals(expected(true), Files.readAllBytes(out.toPath()));
}


@Test
public void handlesArguments() throws Exception {
String image = makeImage();
// one argument only shows the usage and writes nothing
String output = run(image);
assertTrue(output, output.contains("Usage:"));
// Only in.png is in the folder, so no data file was created.
assertEquals(1, folder.getRoot().list().length);

// an unknown flag shows the usage, then converts as normal
File out = new File(folder.getRoot(), "out.txt");
output = run(image, out.getPath(), "/x");
assertTrue(output, output.contains("Unreconised params ignored"));
assertTrue(output, output.contains("Usage:"));
assertArrayEquals(expected(false), Files.readAllBytes(out.toPath()));
}


@Test
public void reportsUnloadableImage() throws Exception {
File missing = new File(folder.getRoot(), "missing.png");
File out = new File(folder.getRoot(), "out.txt");
String output = run(missing.getPath(), out.getPath());
assertTrue(output, output.contains("IMAGE FILE COULD NOT BE LOADED"));
assertTrue(output, output.contains(missing.getPath()));
assertFalse(out.exists());
}


}
