/*
 * Holds a level's sublevels and numbers their pages as one flat sequence from 0, in sublevel
 * order. setSublevels caches each sublevel's page count for getPageAtIndex, while getPageCount and
 * getPageIndex read the live page lists instead.
 */
package io.welvalia.core;

import io.welvalia.core.page.Page;

import java.util.ArrayList;

public class Level extends LevelHead {

    private ArrayList<Sublevel> sublevels = new ArrayList<>();
    /**
     * Holds each sublevel's page count, in the same order as sublevels. getPageAtIndex reads it.
     * Each call to setSublevels rebuilds it.
     */
    private ArrayList<Integer> sublevelLengths = new ArrayList<>();

    public int getPageCount(){
        int count = 0;
        for(int i=0;i<sublevels.size();i++){
            count+=sublevels.get(i).getPages().size();
        }
        return count;
    }

    public Sublevel getSublevelById(int id){
        for(int i=0;i<sublevels.size();i++){
            Sublevel sublevel = sublevels.get(i);
            if (sublevel.getId()==id){
                return sublevel;
            }
        }
        return null;
    }

    /**
     * Matches pages by id, not by identity, counting across sublevels in order; it returns 0 both
     * for the very first page and when no page matches.
     */
    public int getPageIndex(Page page){

        int pageIndex = 0;

        for (int i=0;i<sublevels.size();i++){
            Sublevel sublevel = sublevels.get(i);
            for (int j=0;j<sublevel.getPages().size();j++){
                Page p = sublevel.getPages().get(j);
                if (page.getId()==p.getId()){
                    return pageIndex;
                }
                pageIndex++;
            }
        }

        return 0;
    }

    /**
     * Example with cached lengths [3, 2]: index 4 is not below 3 after sublevel 0, then is below 5
     * after sublevel 1, giving page 4 - 3 = 1 of sublevel 1. Index 5 or more returns null.
     */
    public Page getPageAtIndex(int index) {

        int totalLength = 0;
        int lastLevelTotalLength = 0;

        for (int i=0;i<sublevelLengths.size();i++){
            totalLength = totalLength+sublevelLengths.get(i);
            if (index<totalLength){
                return sublevels.get(i).getPages().get(index-lastLevelTotalLength);
            }
            lastLevelTotalLength = lastLevelTotalLength+sublevelLengths.get(i);
        }
        return null;
    }

    public void setLevelHead(LevelHead l){
        setId(l.getId());
        setColor(l.getColor());
        setSeq(l.getSeq());
        setDescription(l.getDescription());
        setName(l.getName());
    }

    public ArrayList<Sublevel> getSublevels() {
        return sublevels;
    }

    /**
     * Keeps the given list itself and rebuilds the length cache from it in the same order; pages
     * added or removed later are not counted again until the next call.
     */
    public void setSublevels(ArrayList<Sublevel> sublevels) {
        this.sublevels = sublevels;
        sublevelLengths.clear();
        for (int i=0;i<sublevels.size();i++){
            Sublevel sublevel = sublevels.get(i);
            sublevelLengths.add(sublevel.getPages().size());
        }
    }

}
