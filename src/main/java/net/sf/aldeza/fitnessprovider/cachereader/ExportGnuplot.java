/*
 * Converts a serialized, gzip-compressed fitness cache into a plain text data file for gnuplot.
 * The constructor reads the map and writes a header comment line. It then writes one line per key:
 * the key's values in ascending dimension order, formatted with at most two decimals and
 * tab-separated, followed by the fitness value. Each line is also echoed to standard output. main
 * runs it on fixed paths.
 */
package net.sf.aldeza.fitnessprovider.cachereader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import net.sf.aldeza.fitnessprovider.FitnessEstimation;

public class ExportGnuplot {
    
    Map<Map<Integer, Double>, FitnessEstimation> cache = null;
    
    public static void main(String[] args) throws Exception {
	String source = "cache/test/saso-d0d1mc50.cache.zip";
	String dest = "cache/test/saso-d0d1mc50-3.dat";
	new ExportGnuplot(source, dest);
    }

    @SuppressWarnings("unchecked")
    public ExportGnuplot(String source, String dest) throws Exception {
	File src = new File(source);
	File dst = new File(dest);
	FileInputStream fis = null;
	ObjectInputStream in = null;
	GZIPInputStream gs = null;
	cache = null;
	
	if (!src.exists()) {
	    throw new Exception("File " + src.getAbsolutePath() + " does not exist!");
	}
	
	fis = new FileInputStream(src);
	gs = new GZIPInputStream(fis);
	in = new ObjectInputStream(gs);
	
	cache = (Map<Map<Integer, Double>, FitnessEstimation>)in.readObject();
	in.close();
	fis.close();
	
	System.out.println("Number of items: " + cache.size());
	
	BufferedWriter bw = null;
	
	bw = new BufferedWriter(new FileWriter(dest));
	bw.write("# Export of cache from file " + src.getName());
	bw.newLine();
	StringBuffer sb = null;
                    
        int iLen = cache.keySet().iterator().next().size();
        
        // Locale.ROOT plus an explicit '.' keeps the decimal separator fixed whatever the default
        // locale, so the columns parse as numbers.
        DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(Locale.ROOT);
        decimalSymbols.setDecimalSeparator('.');
        // At most two fraction digits with the default HALF_EVEN rounding: 0.125 prints as "0.12"
        // and 3.0 as "3". The integer part is not limited, so 123.456 prints as "123.46".
        DecimalFormat twoDigit = new DecimalFormat("##.##", decimalSymbols);

        for (Map<Integer, Double> key : cache.keySet()) {
            sb = new StringBuffer();
            // Sorting the dimension indices keeps the columns aligned across lines even though the
            // hash map order varies; the lines themselves follow key-set iteration order.
            for (Integer dim : new TreeSet<Integer>(key.keySet())) {
                    sb.append(twoDigit.format(key.get(dim)) + "\t ");
            }
            sb.append(" " + cache.get(key).getValue().toString());

            System.out.println("> " + sb);

            bw.write(sb.toString());
            bw.newLine();

        }
        
        bw.flush();
	bw.close();
    }

}
