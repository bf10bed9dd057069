/*
 * Holds three independent mutable strings with plain getters and setters; each starts null and
 * nothing links the three values.
 */
package app.weather;

public class StringTriple{
    private String first ;
    private String second ;
    private String third ;
    public String getThird() {
        return this.third ;
    }
    public String getFirst(){
        return this.first ;
    }
    public String getSecond(){
        return this.second ;
    }
    public void setThird(String third){
        this.third = third ;
    }
    public void setFirst(String first){
        this.first = first ;
    }
    public void setSecond(String second){
        this.second = second ;
    }
}
