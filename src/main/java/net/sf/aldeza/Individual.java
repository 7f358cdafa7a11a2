package net.sf.aldeza;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import net.sf.aldeza.fitnessprovider.FitnessEstimation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Particle
 * Incorporates a position (each dimension value) in hyperspace representing
 * a candidate solution to simulation parameters,
 * An individual may be part of a generation, when the generation is evaluated
 * then individuals in it have their fitness set.
 */
public class Individual implements Serializable {

	private static final long serialVersionUID = -1743153542938348344L;

	private static Logger log = LoggerFactory.getLogger(Individual.class);

	/** Collection of objects describing the problem domain */
	ProblemDescriptor problemDescriptor;

	/** value in each dimension of the search space */
	double[] position;

	/** Collection of fitness values (distribution);*/
	FitnessEstimation fitness;

	/** to be changed when fitness is estimated, initially false */
	boolean evaluated;

    /**
     * Constructor, creates a particle from a set of dimension descriptors.
     * <p><i>The number of values in the position and the number of descriptors must be the same.</i></p>
     *
     * @param problemDescriptor
     * @param position
     * @param fitness
     * @param evaluated
     */
    public Individual(ProblemDescriptor problemDescriptor, double[] position, FitnessEstimation fitness, boolean evaluated){
    	// The check runs only with assertions enabled; otherwise a wrong length is accepted and
    	// fails later on an index write.
    	assert position.length == problemDescriptor.dimensionsSize() : "Array of values has different size than number of dimensions";
    	this.problemDescriptor = problemDescriptor;
        // The array is kept by reference, so later writes by the caller change this position and
        // its hash.
        this.position = position;
        this.fitness = fitness;
        this.evaluated = evaluated;
    }

    /**
     * Creates a particles with position in each dimension set to the
     * default value of the dimension descriptors in the problem descriptor.
     * @param problemDescriptor
     */
    public Individual(ProblemDescriptor problemDescriptor){
    	this.problemDescriptor = problemDescriptor;
    	this.fitness = null;
    	this.evaluated = false;
    	// The array must exist before setDefaultPosition, which writes into it by descriptor
    	// index.
    	this.position = new double[problemDescriptor.dimensionsSize()];
        setDefaultPosition();
    }

    /**
     * Creates a particles with position in each dimension as specified in the position array.
     * @param problemDescriptor
     * @param position
     */
    public Individual(ProblemDescriptor problemDescriptor, double[] position){
    	assert position.length == problemDescriptor.dimensionsSize() : "Array of values has different size than number of dimensions";
    	this.problemDescriptor = problemDescriptor;
    	this.position = position;
    	this.fitness = null;
    	this.evaluated = false;
    }

    public void setDefaultPosition(){
    	Iterator<DimensionDescriptor> it = problemDescriptor.iterator();
        for( ; it.hasNext(); ){
        	DimensionDescriptor dd = it.next();
        	// getIndex must lie in 0..dimensionsSize-1; indexes no descriptor covers stay 0.0.
        	position[dd.getIndex()] = dd.getDefaultValue();
        }
    }

    /**
     * Only keys present in the map are overwritten; a key out of range throws, and a null value
     * throws on unboxing.
     */
    public void setPosition(Map<Integer, Double> selectedPosition){
    	Iterator<Entry<Integer, Double>> it = selectedPosition.entrySet().iterator();
        for( ; it.hasNext(); ){
        	Entry<Integer, Double> ent = it.next();
        	position[ent.getKey()] = ent.getValue();
        }
    }

    public int getDimensionsSize(){
    	return problemDescriptor.dimensionsSize();
    }

    /**
     * A null value throws NullPointerException on unboxing.
     */
    public void setDimensionPosition(int index, Double value){
    	position[index] = value;
    }

    @Override
	public int hashCode() {
    	// The hash covers the mutable position, so changing it while this object is a map key
    	// loses the entry; fitness and evaluated are not part of hash or equals.
    	int arrayHash = Arrays.hashCode(position);
    	return arrayHash * 31 + problemDescriptor.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || obj.getClass() != this.getClass()) return false;
		Individual indv = (Individual) obj;
		if(!problemDescriptor.equals(indv.getProblemDescriptor())) return false;
		return (Arrays.equals(this.position, indv.getPosition()));
	}

	public FitnessEstimation getFitness() {
		// A fitness set while evaluated is false stays hidden, so set both.
		if(evaluated) return fitness;
		return null;
	}

	public void setFitness(FitnessEstimation fitness) {
		this.fitness = fitness;
	}

	public boolean isEvaluated() {
		return evaluated;
	}

	public void setEvaluated(boolean evaluated) {
		this.evaluated = evaluated;
	}

	public ProblemDescriptor getProblemDescriptor() {
		return this.problemDescriptor;
	}

	public void setProblemDescriptor(ProblemDescriptor problemDescriptor) {
		this.problemDescriptor = problemDescriptor;
	}

	public double[] getPosition() {
		return position;
	}

	public Double getPosition(int index) {
		return position[index];
	}

	/**
	 * The new array replaces the old one without a length check.
	 */
	public void setPosition(double[] position) {
		this.position = position;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Individual [");
		strBuilder.append("position=").append(Arrays.toString(position)).append(", ");
		strBuilder.append("fitness=").append(fitness).append(", ");
		strBuilder.append("evaluated=").append(evaluated);
		strBuilder.append("]");

		return strBuilder.toString();
	}



}
