package mobi.normerio.lib.net.transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataDecorator {
    private final int [] controlToWireDict;
    private final int [] controlFromWireDict;


    public DataDecorator(Codebook codebook) {
        controlToWireDict = codebook.getToWireCodebook();
        controlFromWireDict = codebook.getFromWireCodebook();
    }

    private static void generateCodebook() {
        final List<Integer> codebook = new ArrayList<Integer>();

        for (int i = 0; i < 256; i++) {
            codebook.add(i);
        }

        Collections.shuffle(codebook);
        System.out.println(codebook.toString());

        int[] c = new int[256];
        int count = 0;

        for (Integer x : codebook){
            c[x] = count;
            count++;
        }

        System.out.println();
        System.out.println(Arrays.toString(c));

    }

    static byte int2signedByte(int param) {
        return (byte) (param & 0xff);
    }

    public static void main(String[] args){
        generateCodebook();
    }

    static int unsignedByte2int(byte param) {
        return param & 0xff;
    }

    byte decorate(byte param){
        return int2signedByte(controlToWireDict[unsignedByte2int(param)]);
    }

    int decorate(int param){
        return controlToWireDict[param];
    }

    public byte [] decorateByteArray(byte[] bytes){
        final byte[] result = new byte[bytes.length];
        for (int ii = 0; ii < bytes.length; ii++) {
            result[ii] = decorate(bytes[ii]);
        }
        return result;
    }

    byte undecorate(byte param){
        return int2signedByte(controlFromWireDict[unsignedByte2int(param)]);
    }

    int undecorate(int param){
        return controlFromWireDict[param];
    }
}
