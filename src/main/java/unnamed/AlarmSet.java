package unnamed;

/**
 * Plain holder for the alarm slots: labels, five int series and a matrix. Setters keep the
 * passed arrays without copying, so later changes by the caller show through the getters.
 */
public class AlarmSet {
    String[] labels;
    int[] valuesA;
    int[] valuesB;
    int[] valuesC;
    int[] valuesD;
    int[] valuesF;
    int[][] matrix;

    public int[] getValuesB() {
        return valuesB;
    }

    public void setValuesB(int[] valuesB) {
        this.valuesB = valuesB;
    }

    public int[] getValuesC() {
        return valuesC;
    }

    public void setValuesC(int[] valuesC) {
        this.valuesC = valuesC;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int[] getValuesF() {
        return valuesF;
    }

    public void setValuesF(int[] valuesF) {
        this.valuesF = valuesF;
    }

    public int[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(int[][] matrix) {
        this.matrix = matrix;
    }

    public int[] getValuesA() {
        return valuesA;
    }

    public void setValuesA(int[] valuesA) {
        this.valuesA = valuesA;
    }

    public int[] getValuesD() {
        return valuesD;
    }

    public void setValuesD(int[] valuesD) {
        this.valuesD = valuesD;
    }
}
