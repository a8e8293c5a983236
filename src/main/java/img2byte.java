import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The class extends Frame only so that getToolkit and MediaTracker have a component. The window is
 * never shown.
 */
public class img2byte extends Frame {

// store the state of the imported image for pixel grabbing
static Image image = null;
// width and height of the image loaded
static int width = -1;
static int height = -1;


public static void main(String[] args) {

// flag to indicate if we should parse this file
boolean doParse = false;
// names of files to be worked on
String imageFN = "UNSPECIFIED";
String outputFN = "UNSPECIFIED";
// flag to indicate that we are going to inverse the image data
boolean InverseData = false;

// determine if there are two or three variables
if (args.length <= 1) {
// less than two variables, show the usage
usage();
// With fewer than two arguments, doParse stays false and main returns after printing the usage.
doParse = false;
}

if (args.length == 2) {
// only two files, assume these to be the image filename
// and the text file to write to
imageFN = args[0];
outputFN = args[1];
doParse = true;
}

// Only args[2] is inspected. Anything that is not /I or /i prints the usage but still runs with
// normal (non-inverse) data.
if (args.length >= 3) {
// three or more variables, two files and at least one flag
// assume the first file is the image file, the second is the
// text file, and the third is one or more flags
// if more than three, assume we are only reading the first three
// and we are ignoring the others
imageFN = args[0];
outputFN = args[1];

// look at the third flag and check it semes okay
if (args[2].equals("/I") || args[2].equals("/i")){
// we want to use the inverse mode
System.out.println("img2byte is running in inverse mode");
InverseData = true;
} else {
System.out.println("Unreconised params ignored");
usage();
}

doParse = true;
}

// checks to see if we have all we need to perform and action
if (doParse == false){
return;
}

// summarize the files we are working with
System.out.println("IMG2BYTE :");
System.out.println("  image file  " + imageFN);
System.out.println("  data file   " + outputFN);

// take image filename and convert it to bytes

// create an instance of this class
img2byte img = new img2byte();

System.out.println("IMG2BYTE : Loading image file");

// proccess the file
if (!img.processFile(imageFN)){
// error reading in file. just quit
System.exit(1);
}

// save the data to text file
System.out.println("IMG2BYTE : Saving data file");

saveByteData(outputFN, InverseData);

// done, quit 
System.exit(0);
}


public boolean processFile(String SourceFN) {

// value returned when loading fails
boolean returnVal = false;

// load the image from the filename provided
try{
image = getToolkit().getImage(SourceFN);
} catch (Exception e){
System.out.println("1HOLY MOLY THIS NEVER HAPPENS!!!! " + e);
}


// use a media tracker, trick for forcing an image to be loaded
int id = 0;
MediaTracker tracker = new MediaTracker(this);
tracker.addImage(image,id);

// wait for the image to load
try{
tracker.waitForID(id);
} catch (InterruptedException e){
System.out.println("2HOLY MOLY THIS NEVER HAPPENS " + e);
}

// check to see if an error flag was returned, i.e the image was not loaded
if (tracker.isErrorID(id)){
// an error has occurred, we are unable to load the image
System.out.println("IMAGE FILE COULD NOT BE LOADED");
System.out.println(SourceFN);
return returnVal;
}

// number of attempts made to read the image size
int scanPos = 0;

// There is no direct confirmation that the image has loaded, we can only
// perform a timeout, we attempt to grab pixel values until either error
// or information has been aquired. Once data has been got, we break the
// loop
while ((width==-1 || height==-1) && scanPos <= 16000){
width  = image.getWidth(null);
height = image.getHeight(null);
scanPos++;
}

// if scanPos is not above 15999 return true (loaded ok)
if (scanPos > 15999){
// the image is too big to load in a timely fashion
System.out.println("Timeout attempting to load image, is it to big?");
return returnVal;
} else {
returnVal = true;
}

// the image has been loaded in successfully
return returnVal;
}


public static void saveByteData(String outputFN, boolean Inverse) {

// refernce to the pixel data
int pixels[] = new int[width*height];
// number of bits written into the current byte
int bitcounter = 0;

// we want to get a populated PixelGrabber
PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
try {
// load in the pixel data
pg.grabPixels();
} catch (InterruptedException e) {
System.out.println("Map grab failed : "+e);
return;
}

// check to make sure everything went ok
if ((pg.status() & ImageObserver.ABORT) != 0) {
System.out.println("Map grab failed !");
return;
}

// variable used to store the first refernece colour, which is the zero
int RefColor = -1;
boolean RefColorSet = false;

// Each line in the file should be of format
//  .byte %11001001,%01101100,%11001001,%01101101

for (int y=0; y<height; y++){

String RowData = "    .byte %";


for (int x=0; x<width; x++){

// A comma is only added when the ninth pixel arrives, so a row whose width is not a multiple of 8
// ends with a short final group and the next row carries on the leftover count.
if (bitcounter == 8){
// reset the counter for next byte
bitcounter = 0;
// Comparison is by reference. It is false for the untouched literal, because equal string literals
// are interned, and true after any concatenation, so no comma goes before the first byte.
if (RowData != "    .byte %"){
RowData = RowData + ",%";
}
}

bitcounter++;

String mask = "";
int pixel = pixels[y * width + x];  
// if the refcolo has not been set, populate it here
if (!RefColorSet){
// The top-left pixel sets the reference colour for the whole image. Pixels equal to it give 0 and
// every other colour gives 1, so a picture with more than two colours still becomes two-level.
RefColor = pixel;
RefColorSet = true;
}


// set the bit for this pixel
if (pixel == RefColor){
mask = "0";
} else {
mask = "1";
}
if (Inverse){
// This reference comparison holds because mask was only ever assigned the literals "0" or "1".
if (mask == "0"){
mask = "1";
} else {
mask = "0";
}
}


RowData = RowData+ mask;

}

// lets print it out
System.out.println(RowData);
writeToFn(outputFN,RowData,y>0);

}



}


public static void usage(){

// tell the user he has made a mistake 
System.out.println("Usage:");
System.out.println("java img2byte infile outfile [/i]");
System.out.println(" infile  : image file .gif (width divisable by 8");
System.out.println(" outfile : text file to be created");
System.out.println(" /i      : Inverse data ");
}


public static void writeToFn(String filename, String textblock, boolean append){

try {
// create the data stream, a fresh file for the first row
DataOutputStream outs = new DataOutputStream(new FileOutputStream(filename,append));

// write out the text
outs.writeBytes(textblock);
// write out car return + new line
outs.writeByte(13);
outs.writeByte(10);

outs.close();

} catch (IOException e){

System.err.println ("File error: " + e.getMessage());
System.exit(1);

}

}


}
